/* Stand-in for the outside form library's base.js (not available): the stand-in page renderer has nothing of it to run. */
