/*
 * Stand-in for the tracker SDK's environment message builder: reads DeviceEnvironment's holders into
 * the Environment message. Unset (null) values are left out.
 */
package com.letv.tracker.msg;

import com.letv.device.env.DeviceEnvironment;
import com.letv.tracker.env.BootInfo;
import com.letv.tracker.env.Hardware;
import com.letv.tracker.env.Network;
import com.letv.tracker.env.OsInfo;
import com.letv.tracker.env.Phone;
import com.letv.tracker.env.SimCard;
import com.letv.tracker.env.StorageInfo;
import com.letv.tracker.msg.proto.CommonProto;
import com.letv.tracker.msg.proto.EnvironmentProto.Environment;

import java.util.Map;
import java.util.UUID;

public final class MessageBuilder {

    private static volatile String startId = "";

    private MessageBuilder() {
    }

    public static void setStartId(String id) {
        startId = id;
    }

    /** The whole snapshot: start, app, hardware, OS, network, phone and pending properties. */
    public static Environment buildEnvironment(DeviceEnvironment env) {
        Environment.Builder msg = header(env);
        msg.setAppInfo(text(env.getAppInfo()));
        Hardware hw = env.getHardware();
        if (hw != null) {
            Environment.Hardware.Builder h = Environment.Hardware.newBuilder()
                    .setModel(text(hw.getModel()))
                    .setBrand(text(hw.getVendor().getBrand()))
                    .setFirmware(text(hw.getVendor().getFirmware().getVersion()))
                    .setType(hw.getType() == null ? "" : hw.getType().name())
                    .setCpuArch(text(hw.getCpu().getArchitecture()))
                    .setCpuCores(hw.getCpu().getCoreNum())
                    .setCpuMaxFreq(text(hw.getCpu().getMaxFrequency()))
                    .setMemoryTotal(text(hw.getStorage().getMemory().getTotal()))
                    .setInternal(storage(hw.getStorage().getInternal()))
                    .setBatteryLevel(hw.getBattery().getLevel())
                    .setCharging(hw.getBattery().isCharging())
                    .setBatteryTemperature(text(hw.getBattery().getTemperature()));
            if (hw.getScreen() != null) {
                h.setScreenWidth(text(hw.getScreen().getWidth())).setScreenHeight(text(hw.getScreen().getHeight()));
            }
            for (StorageInfo external : hw.getStorage().getExternals()) {
                h.addExternal(storage(external));
            }
            msg.setHardware(h);
        }
        OsInfo os = env.getOsInfo();
        if (os != null) {
            msg.setOs(Environment.Os.newBuilder()
                    .setType(os.getType() == null ? "" : os.getType().name())
                    .setRelease(text(os.getVersion().getRelease()))
                    .setBranch(text(os.getBranch()))
                    .setCpVersion(text(os.getCpVersion()))
                    .setBuildInfo(text(os.getBuildInfo())));
        }
        Network net = env.getNetworkInfo();
        if (net != null) {
            msg.setNetwork(Environment.Network.newBuilder()
                    .setType(net.getType())
                    .setMac(text(net.getMac()))
                    .setIp(text(net.getIp()))
                    .setSsid(text(net.getSsid())));
        }
        Phone phone = env.getSimCards();
        if (phone != null) {
            Environment.Phone.Builder p = Environment.Phone.newBuilder()
                    .setFuuid(text(phone.getFuuid()))
                    .setUuid(text(phone.getUuid()))
                    .setUserId(text(phone.getUserId()));
            for (SimCard card : phone.getSimCards()) {
                p.addSimCard(Environment.SimCard.newBuilder()
                        .setImei(text(card.getImei()))
                        .setImsi(text(card.getImsi()))
                        .setOperator(text(card.getOperator()))
                        .setNetworkType(text(card.getNetworkType()))
                        .setPhoneNumber(text(card.getPhoneNumber())));
            }
            msg.setPhone(p);
        }
        return msg.build();
    }

    /** Only the properties added since the last snapshot. */
    public static Environment buildProperties(DeviceEnvironment env) {
        return header(env).build();
    }

    /** Completes a message read back from the unsent folder. */
    public static Environment rebuild(Environment message) {
        Environment.Builder msg = message.toBuilder();
        if (msg.getId().isEmpty()) {
            msg.setId(newId());
        }
        if (msg.getStartId().isEmpty()) {
            msg.setStartId(startId);
        }
        return msg.build();
    }

    private static Environment.Builder header(DeviceEnvironment env) {
        Environment.Builder msg = Environment.newBuilder().setId(newId()).setStartId(startId);
        BootInfo boot = env.getSession();
        if (boot != null) {
            msg.setStartId(boot.getStartId()).setStartTime(boot.getStartTime());
        }
        for (Map.Entry<String, String> property : env.getProperties().entrySet()) {
            msg.addProperty(CommonProto.Common.Property.newBuilder()
                    .setKey(property.getKey()).setValue(text(property.getValue())));
        }
        return msg;
    }

    private static Environment.Storage storage(StorageInfo info) {
        return Environment.Storage.newBuilder()
                .setPath(text(info.getPath())).setTotal(text(info.getTotal())).setUsed(text(info.getUsed())).build();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
