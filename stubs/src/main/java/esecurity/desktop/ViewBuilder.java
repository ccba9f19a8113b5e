/*
 * Stand-in for the window builder of the outside desktop toolkit (not available).
 */
package esecurity.desktop;

public class ViewBuilder {

    private final BaseController controller;
    private boolean decorated;
    private String title = "";
    private Region area = new Region(100, 100, 800, 600);
    private byte[] image;

    public ViewBuilder(BaseController controller) {
        this.controller = controller;
    }

    public ViewBuilder setDecorated(boolean decorated) {
        this.decorated = decorated;
        return this;
    }

    public ViewBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ViewBuilder setViewArea(Region area) {
        this.area = area;
        return this;
    }

    public ViewBuilder setImage(byte[] image) {
        this.image = image;
        return this;
    }

    public View build() throws Exception {
        View view = View.uiGet(() -> new View(controller, title, decorated, area, image));
        controller.view = view;
        return view;
    }
}
