/* Stand-in for the tracker SDK's environment bean: screen size in pixels. */
package com.letv.tracker.env;

public class Screen {

    private String width;
    private String height;

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
