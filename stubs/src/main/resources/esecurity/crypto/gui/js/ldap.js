/* Stand-in for the outside form library's ldap.js (not available): the stand-in page renderer has nothing of it to run. */
