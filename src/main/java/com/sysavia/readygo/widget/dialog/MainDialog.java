package com.sysavia.readygo.widget.dialog;

/**
 * 首页地图图层：POINT 只显示租车点，CHG 只显示充电站，ALL 都显示，NONE 都不显示。
 */
public class MainDialog {
    public enum CHGORPONIT {
        POINT, CHG, ALL, NONE
    }
}
