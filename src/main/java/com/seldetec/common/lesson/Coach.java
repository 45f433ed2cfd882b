/*
 * Plain serializable holder for one coach, filled field by field from a lesson's JSON and written
 * into a Parcel through Lesson's writeList.
 */
package com.seldetec.common.lesson;

import java.io.Serializable;

public class Coach implements Serializable {
    /**
     * 姓名
     */
    public String name;

    /**
     * 头像
     */
    public String face;

    /**
     * 描述
     */
    public String desc;

    /**
     * 专长
     */
    public String speciality;
}
