/*
 * Stand-in for the common supertype of the outside form controllers (not available; its real name
 * is not known): a part of a page that builds itself inside a container of its owner's page and
 * receives the drags and drops meant for it.
 */
package esecurity.desktop;

import esecurity.desktop.dom.DivContainer;

import java.util.List;

public abstract class FragmentController {

    protected final BaseController owner;
    protected final View view;

    protected FragmentController(BaseController owner, String parentId, List<String> scripts) {
        this.owner = owner;
        this.view = owner.view;
    }

    /** Builds the fragment's elements inside the container. */
    public abstract void build(DivContainer container);

    public void onDragEnter() {
    }

    public void onDragLeave() {
    }

    public void onDropEvent(DropEvent event) {
    }
}
