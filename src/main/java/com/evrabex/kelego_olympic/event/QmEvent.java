package com.evrabex.kelego_olympic.event;

import java.io.File;

/**
 * Posted by QmActivity with the saved signature image. target names the screen that asked for it
 * ("from"); orderId and orderType say which order was signed.
 */
public class QmEvent {
    private final File file;
    private String target;
    private String orderId;
    private String orderType;

    public QmEvent(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
}
