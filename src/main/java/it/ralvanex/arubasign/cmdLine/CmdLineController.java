package it.ralvanex.arubasign.cmdLine;

/**
 * Holds no members; nothing in this file refers to it.
 */
public class CmdLineController {
}
