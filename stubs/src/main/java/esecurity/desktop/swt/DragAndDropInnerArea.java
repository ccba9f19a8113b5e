/*
 * Stand-in for an inner drop area of the outside desktop toolkit (not available): a rectangle of
 * the page; a drag entering it calls its listener. When the window is resized, its resize
 * listener is called with the ratio of the new size to the old one.
 */
package esecurity.desktop.swt;

import esecurity.desktop.Listener;
import esecurity.desktop.Region;

import java.awt.geom.Point2D;

public class DragAndDropInnerArea {

    private volatile Region area;
    private final Listener<DragAndDropInnerArea> onEnter;
    private volatile Listener<DragAndDropInnerArea> onResizeView;
    private volatile Point2D resizeRatio = new Point2D.Double(1, 1);

    public DragAndDropInnerArea(Region area, Listener<DragAndDropInnerArea> onEnter,
            Listener<DragAndDropInnerArea> onLeave, Listener<DragAndDropInnerArea> onDrop) {
        this.area = area;
        this.onEnter = onEnter;
    }

    public Region getArea() {
        return area;
    }

    public void setArea(Region area) {
        this.area = area;
    }

    public Point2D getResizeRatio() {
        return resizeRatio;
    }

    public void setOnResizeView(Listener<DragAndDropInnerArea> onResizeView) {
        this.onResizeView = onResizeView;
    }

    public void entered() {
        if (onEnter != null) {
            onEnter.notify(this);
        }
    }

    public void resized(Point2D ratio) {
        resizeRatio = ratio;
        if (onResizeView != null) {
            onResizeView.notify(this);
        }
    }
}
