package com.sysavia.readygo.ui;

/**
 * 普通页面的基类，沿用 A 的生命周期处理
 */
public abstract class BaseActivity extends A {
}
