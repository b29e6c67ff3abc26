/*
 * Read-only view of an order detail response. The applicant's name, phone, staff count and start
 * time sit at the top level, and the project being entered sits in the nested MakershowProject.
 * All values are strings as parsed, including the counts and the project state.
 */
package com.elvivia.makerstar.entity;

/**
 * 空间订单（意向）详情，由订单详情接口的整个响应解析而来
 */
public class MyOrderDetailEvent {

    private String name;
    private String phone;
    private String enterStaffCount;
    private String startTime;
    /**
     * Null when the response has no project object.
     */
    private MakershowProject makershowProject;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEnterStaffCount() {
        return enterStaffCount;
    }

    public String getStartTime() {
        return startTime;
    }

    public MakershowProject getMakershowProject() {
        return makershowProject;
    }

    /**
     * 入驻项目
     */
    public static class MakershowProject {

        private String name;
        private String project_field;
        private String intro;
        private String state;

        public String getName() {
            return name;
        }

        public String getProject_field() {
            return project_field;
        }

        public String getIntro() {
            return intro;
        }

        public String getState() {
            return state;
        }
    }
}
