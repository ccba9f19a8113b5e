/*
 * Stand-in for the page controller of the outside desktop toolkit (not available): it names the
 * page (an HTML resource) and its scripts, receives documentOnLoad() once the page is shown and
 * holds the page's drag-and-drop handlers.
 */
package esecurity.desktop;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseController {

    protected View view;

    private final String bodyId;
    final List<String> scripts;
    Runnable onDragEnter;
    Runnable onDragLeave;
    Runnable onDragError;
    Listener<DropEvent> dropListener;

    public BaseController(String htmlResource, List<String> scripts, Object options) {
        this.scripts = scripts;
        String id = "body";
        try (InputStream in = BaseController.class.getResourceAsStream(htmlResource)) {
            if (in != null) {
                Matcher m = Pattern.compile("<body[^>]*\\bid=\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (m.find()) {
                    id = m.group(1);
                }
            }
        } catch (IOException ex) {
            throw new IllegalStateException("pagina non leggibile: " + htmlResource, ex);
        }
        this.bodyId = id;
    }

    protected void documentOnLoad() {
    }

    /** The id of the page's body element; as a selector ("#id") when asked. */
    public String getBodyId(boolean selector) {
        return selector ? "#" + bodyId : bodyId;
    }

    public void setOnDragEnter(Runnable onDragEnter) {
        this.onDragEnter = onDragEnter;
    }

    public void setOnDragLeave(Runnable onDragLeave) {
        this.onDragLeave = onDragLeave;
    }

    public void setOnDragError(Runnable onDragError) {
        this.onDragError = onDragError;
    }

    public void setDropListener(Listener<DropEvent> dropListener) {
        this.dropListener = dropListener;
    }
}
