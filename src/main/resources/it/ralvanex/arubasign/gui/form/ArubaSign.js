/* Script della pagina principale. */

/* Alla fine del tour di introJs viene richiamata onIntroJsComplete del controller. */
function setOnIntroJsComplete() {
	introJsOnComplete = onIntroJsComplete;
}

/* Alla fine del tour di introJs non viene richiamato nulla. */
function removeOnIntroJsComplete() {
	introJsOnComplete = null;
}
