/*
 * Serializable holder for a personal and a company invoice title, so it can be put into an Intent
 * or Bundle; EnterpriseInfoAct reads and writes the company name.
 */
package com.elvivia.makerstar.entity;

import java.io.Serializable;

/**
 * 发票信息
 */
public class BillInvoice implements Serializable {

    /** 个人发票抬头 */
    private String person_name;
    /** 企业名称 */
    private String company_name;

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }
}
