/* Stand-in for the tracker SDK's environment bean: the device's hardware as DeviceEnvironment fills it. */
package com.letv.tracker.env;

import java.util.ArrayList;
import java.util.List;

public class Hardware {

    public enum Type {
        Phone
    }

    public static class Firmware {
        private String version;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    public static class Vendor {
        private final Firmware firmware = new Firmware();
        private String brand;

        public Firmware getFirmware() {
            return firmware;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }
    }

    public static class Cpu {
        private String architecture;
        private int coreNum;
        private String maxFrequency;

        public String getArchitecture() {
            return architecture;
        }

        public void setArchitecture(String architecture) {
            this.architecture = architecture;
        }

        public int getCoreNum() {
            return coreNum;
        }

        public void setCoreNum(int coreNum) {
            this.coreNum = coreNum;
        }

        public String getMaxFrequency() {
            return maxFrequency;
        }

        public void setMaxFrequency(String maxFrequency) {
            this.maxFrequency = maxFrequency;
        }
    }

    public static class Storage {
        private final StorageInfo memory = new StorageInfo();
        private final StorageInfo internal = new StorageInfo();
        private final List<StorageInfo> externals = new ArrayList<StorageInfo>();

        public StorageInfo getMemory() {
            return memory;
        }

        public StorageInfo getInternal() {
            return internal;
        }

        public List<StorageInfo> getExternals() {
            return externals;
        }

        public void addExternal(StorageInfo info) {
            externals.add(info);
        }
    }

    private final Vendor vendor = new Vendor();
    private final Battery battery = new Battery();
    private final Cpu cpu = new Cpu();
    private final Storage storage = new Storage();
    private String model;
    private Type type;
    private Screen screen;

    public Vendor getVendor() {
        return vendor;
    }

    public Battery getBattery() {
        return battery;
    }

    public Cpu getCpu() {
        return cpu;
    }

    public Storage getStorage() {
        return storage;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }
}
