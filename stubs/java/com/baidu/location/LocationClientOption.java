// Stand-in for the Baidu location SDK's request options.
package com.baidu.location;

public class LocationClientOption {
    boolean mIsNeedAddress;

    public enum LocationMode {
        Battery_Saving
    }

    /**
     * This and the other empty setters drop values that the Baidu SDK's option keeps.
     */
    public void setLocationMode(LocationMode locationMode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }
}
