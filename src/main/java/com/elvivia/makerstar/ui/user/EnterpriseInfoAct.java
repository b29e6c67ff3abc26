/*
 * Reuses the invoice editing of PersonInvoiceAct and changes only its hooks: the result key, the
 * title resource, and reading and writing the name through the company name of bean.
 */
package com.elvivia.makerstar.ui.user;

import com.elvivia.makerstar.R;

/**
 * 企业发票：编辑企业名称，结果以 "en_data" 返回给申请发票页
 */
public class EnterpriseInfoAct extends PersonInvoiceAct {

    @Override
    protected String dataKey() {
        return "en_data";
    }

    @Override
    protected int titleRes() {
        return R.string.screen_enterprise_info;
    }

    @Override
    protected String getName() {
        return bean.getCompany_name();
    }

    @Override
    protected void setName(String name) {
        bean.setCompany_name(name);
    }
}
