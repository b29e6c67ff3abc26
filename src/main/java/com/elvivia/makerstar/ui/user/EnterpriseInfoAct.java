package com.elvivia.makerstar.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;
import com.elvivia.makerstar.entity.BillInvoice;
import com.elvivia.makerstar.util.ToastUtil;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 企业发票：编辑企业名称，结果以 "en_data" 返回给申请发票页
 */
public class EnterpriseInfoAct extends BaseAct {
    @ViewInject(id = R.id.et_invoice_name)
    EditText et_invoice_name;
    @ViewInject(id = R.id.btn_invoice_ok)
    Button btn_invoice_ok;

    BillInvoice bean;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_invoice_edit);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_enterprise_info));
        bean = (BillInvoice) getIntent().getSerializableExtra("en_data");
        if (bean == null) {
            bean = new BillInvoice();
        }
        et_invoice_name.setText(bean.getCompany_name());
    }

    @Override
    protected void initEvent() {
        btn_invoice_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_invoice_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(EnterpriseInfoAct.this, R.string.screen_invoice_name_empty);
                    return;
                }
                bean.setCompany_name(name);
                Intent in = new Intent();
                in.putExtra("en_data", bean);
                setResult(RESULT_OK, in);
                finish();
            }
        });
    }
}
