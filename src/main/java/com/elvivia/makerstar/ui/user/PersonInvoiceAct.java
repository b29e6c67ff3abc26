/*
 * Lets the user edit one name on a BillInvoice received through the intent, and hands the whole
 * object back as the RESULT_OK extra. The hooks dataKey, titleRes, getName and setName are the
 * only points that decide which key, title and field are used, so a subclass can reuse the same
 * screen flow by overriding them.
 */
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
 * 个人发票：编辑个人姓名，结果以 "person_data" 返回给申请发票页
 */
public class PersonInvoiceAct extends BaseAct {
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
        initTextTitle(getString(titleRes()));
        // The same key reads the incoming bean and later writes the result. When nothing was
        // passed, a fresh BillInvoice is created so that getName never dereferences null.
        bean = (BillInvoice) getIntent().getSerializableExtra(dataKey());
        if (bean == null) {
            bean = new BillInvoice();
        }
        et_invoice_name.setText(getName());
    }

    @Override
    protected void initEvent() {
        btn_invoice_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes an all-space entry count as empty, so it shows the toast
                // and the page stays open.
                String name = et_invoice_name.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(PersonInvoiceAct.this, R.string.screen_invoice_name_empty);
                    return;
                }
                setName(name);
                Intent in = new Intent();
                // The received bean is returned with only the name changed, so its other fields
                // come back as they arrived.
                in.putExtra(dataKey(), bean);
                setResult(RESULT_OK, in);
                finish();
            }
        });
    }

    /** 结果与传入数据的 key，企业信息页改为 "en_data" */
    protected String dataKey() {
        return "person_data";
    }

    protected int titleRes() {
        return R.string.screen_person_invoice;
    }

    protected String getName() {
        return bean.getPerson_name();
    }

    protected void setName(String name) {
        bean.setPerson_name(name);
    }
}
