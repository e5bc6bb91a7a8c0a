/* Stand-in for the tracker SDK's environment bean: the operating system as DeviceEnvironment fills it. */
package com.letv.tracker.env;

public class OsInfo {

    public enum Type {
        Android
    }

    public static class Version {
        private String release;

        public String getRelease() {
            return release;
        }

        public void setRelease(String release) {
            this.release = release;
        }
    }

    private final Version version = new Version();
    private Type type;
    private String branch;
    private String cpVersion;
    private String buildInfo;

    public Version getVersion() {
        return version;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getCpVersion() {
        return cpVersion;
    }

    public void setCpVersion(String cpVersion) {
        this.cpVersion = cpVersion;
    }

    public String getBuildInfo() {
        return buildInfo;
    }

    public void setBuildInfo(String buildInfo) {
        this.buildInfo = buildInfo;
    }
}
