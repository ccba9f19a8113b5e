/* Stand-in for the outside form library's settings.js (not available): the stand-in page renderer has nothing of it to run. */
