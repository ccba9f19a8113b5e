/*
 * Stand-in for the intro.js tour library (the stand-in page renderer shows the tour itself).
 * At the end of the tour, the function named here is called.
 */
var introJsOnComplete = null;
