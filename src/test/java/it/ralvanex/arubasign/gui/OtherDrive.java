package it.ralvanex.arubasign.gui;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.extension.AnnotatedElementContext;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.io.TempDirFactory;

/** A folder on another filesystem than the temporary files': /dev/shm, a tmpfs. */
final class OtherDrive implements TempDirFactory {
    public Path createTempDirectory(AnnotatedElementContext element, ExtensionContext context) throws Exception {
        return Files.createTempDirectory(Paths.get("/dev/shm"), "cifra");
    }
}
