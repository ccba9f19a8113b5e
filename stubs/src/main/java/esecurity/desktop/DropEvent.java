/*
 * Stand-in for the drop event of the outside desktop toolkit (not available; its real name is not
 * known): the files dropped on the page.
 */
package esecurity.desktop;

import java.io.File;
import java.util.List;

public class DropEvent extends Event {

    private final List<File> files;

    public DropEvent(List<File> files) {
        this.files = files;
    }

    public List<File> getFiles() {
        return files;
    }
}
