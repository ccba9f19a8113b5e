/*
 * Stand-in for the maker's it.ralvanex.ca.utils.MyFileNameExtensionFilter: a file chooser filter
 * by extension.
 */
package it.ralvanex.ca.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MyFileNameExtensionFilter extends FileFilter {

    private final FileNameExtensionFilter filter;

    public MyFileNameExtensionFilter(String description, String[] extensions) {
        this.filter = new FileNameExtensionFilter(description, extensions);
    }

    @Override
    public boolean accept(File file) {
        return filter.accept(file);
    }

    @Override
    public String getDescription() {
        return filter.getDescription();
    }
}
