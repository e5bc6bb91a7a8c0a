/* Stand-in for the tracker SDK's environment bean: battery state from the battery broadcast. */
package com.letv.tracker.env;

public class Battery {

    private int level = -1;
    private boolean charging;
    private String temperature;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isCharging() {
        return charging;
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
