/*
 * Stand-in for the image of the outside desktop toolkit (not available). Its source is a data URI:
 * a raster image is shown as it is; an SVG image, which Swing cannot draw, is shown by the text of
 * its <title>.
 */
package esecurity.desktop.dom;

import esecurity.desktop.View;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class Image extends DOMElement {

    private volatile String text = "";
    private volatile Icon icon;

    public Image(String id, DOMElement parent, View view) {
        super(id, parent, view, new JLabel());
    }

    public void setSource(String source) {
        text = "";
        icon = null;
        int comma = source == null ? -1 : source.indexOf(',');
        if (comma > 0 && source.startsWith("data:")) {
            byte[] data = Base64.getDecoder().decode(source.substring(comma + 1));
            if (source.substring(0, comma).contains("svg")) {
                Matcher m = Pattern.compile("<title>([^<]*)</title>").matcher(new String(data, StandardCharsets.UTF_8));
                text = m.find() ? m.group(1) : "";
            } else {
                try {
                    icon = new ImageIcon(ImageIO.read(new ByteArrayInputStream(data)));
                } catch (Exception ex) {
                    icon = null;
                }
            }
        }
        View.ui(() -> {
            ((JLabel) component).setText(text);
            ((JLabel) component).setIcon(icon);
            if (parent != null) {
                parent.layoutChildren();
            }
        });
    }

    String text() {
        return text;
    }

    Icon icon() {
        return icon;
    }

    @Override
    protected boolean isBlock() {
        return false;
    }
}
