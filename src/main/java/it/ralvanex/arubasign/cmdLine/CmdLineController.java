package it.ralvanex.arubasign.cmdLine;

/**
 * Holds no members; ArubaSignApp creates it only on a branch that never runs.
 */
public class CmdLineController {
}
