/*
 * Names three run environments with integer ids 0 to 2. equal compares those ids, and it returns
 * false for anything that is not an EnvironmentType, including null.
 */
package com.raltalia.mayi_saler_app.model;

/**
 * 环境类型.
 */
public enum EnvironmentType {
    DEVELOP(0), // 开发环境
    TEST(1), // 测试环境
    ONLINE(2); // 线上

    private int environmentType;

    private EnvironmentType(int environmentType) {
        this.environmentType = environmentType;
    }

    /**
     * 获取环境标识.
     *
     * @return 环境标识
     */
    public int getValue() {
        return environmentType;
    }

    /**
     * 两个环境标识是否相等.
     *
     * @param other 另一个环境标识
     * @return 同一个环境返回true;不同返回false
     */
    public boolean equal(Object other) {
        if (other instanceof EnvironmentType) {
            EnvironmentType env = (EnvironmentType) other;
            return env.getValue() == getValue();
        }
        return false;
    }
}
