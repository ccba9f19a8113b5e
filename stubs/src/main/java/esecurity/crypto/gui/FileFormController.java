/*
 * Part of the stand-ins for the outside form controllers (not available): a plain form that shows
 * its title and the files handed to it (by the application, or dropped on it), and can empty its
 * list.
 */
package esecurity.crypto.gui;

import esecurity.crypto.gui.model.FileList;
import esecurity.desktop.BaseController;
import esecurity.desktop.DropEvent;
import esecurity.desktop.FragmentController;
import esecurity.desktop.dom.Button;
import esecurity.desktop.dom.DivContainer;
import esecurity.desktop.dom.Paragraph;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class FileFormController<T extends File> extends FragmentController {

    private final String title;
    protected final FileList<T> model;
    private final Function<File, T> toItem;
    protected DivContainer container;
    private DivContainer list;

    protected FileFormController(BaseController owner, String parentId, List<String> scripts, String title,
            FileList<T> model, Function<File, T> toItem) {
        super(owner, parentId, scripts);
        this.title = title;
        this.model = model;
        this.toItem = toItem;
    }

    @Override
    public void build(DivContainer container) {
        this.container = container;
        new Paragraph(container.getId() + "_title", container, view, () -> "<b>" + title + "</b>");
        list = new DivContainer(container.getId() + "_files", container, view);
        new Button(container.getId() + "_clear", container, view, () -> "Svuota elenco").onClick(e -> model.clear());
        model.addListener(this::refresh);
        refresh();
    }

    protected void refresh() {
        StringBuilder text = new StringBuilder();
        for (T file : model.getList()) {
            text.append(text.length() == 0 ? "" : "<br>").append(file.getPath());
        }
        list.setInnerHTML(text.length() == 0 ? "<i>Nessun file: trascinali qui</i>" : text.toString());
    }

    @Override
    public void onDropEvent(DropEvent event) {
        List<T> items = new ArrayList<>();
        for (File file : event.getFiles()) {
            items.add(toItem.apply(file));
        }
        model.addAll(items);
    }
}
