/*
 * Lets the user pick a personal invoice, an enterprise invoice or no invoice, and returns that
 * choice to the calling screen as an activity result. initData preselects one box from the "type"
 * extra and fills both invoice beans from the "data" extra. Tapping a title opens the person or
 * enterprise editor with request code 100, and onActivityResult copies the edited bean back and
 * closes the screen at once. The ok button, or checkBox_no, ends the screen with the chosen bean
 * or with no data.
 */
package com.elvivia.makerstar.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;
import com.elvivia.makerstar.entity.BillInvoice;
import com.elvivia.makerstar.util.ToastUtil;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 申请发票Activty
 *
 */
public class InvoiceApplicationAct extends BaseAct implements View.OnClickListener {
	@ViewInject(id = R.id.personal)
	ImageView personal;
	@ViewInject(id = R.id.enterprise)
	ImageView enterprise;
	
	@ViewInject(id = R.id.ok)
	Button ok;
	
	/**个人信息展示文本**/
	@ViewInject(id = R.id.personName)
	TextView personName;
	/**企业名称**/
	@ViewInject(id = R.id.enprisename)
	TextView enprisename;
	
	/**个人发票绑定**/
	@ViewInject(id = R.id.checkBox)
	ImageView checkBox;
	/**企业发票绑定**/
	@ViewInject(id = R.id.checkBox_en)
	ImageView checkBox_en;
	@ViewInject(id = R.id.checkBox_no)
	ImageView checkBox_no;
	
	/**企业发票信息bean**/
	BillInvoice enterriseInfoEntity;
	/**个人发票信息bean**/
	BillInvoice personalInfoEntity;
	/**上次选择的发票方式，1：个人；2：企业；其他：不开发票**/
	int type;
	/**
	 * The incoming bean; personalInfoEntity and enterriseInfoEntity both start as this same
	 * reference, so each editor is first shown the same data.
	 */
	BillInvoice bean;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_invoice_application);
	}

	@Override
	protected void initData() {
		initLeftIv();
		initTextTitle(getResources().getString(R.string.invication_apply));
		// A missing extra defaults to 0 and falls into the last branch, so "no invoice" is
		// preselected; for example, type 2 selects only checkBox_en.
		type = getIntent().getIntExtra("type", 0);
		if(type == 1){
			checkBox.setSelected(true);
			checkBox_en.setSelected(false);
			checkBox_no.setSelected(false);
		}else if(type == 2){
			checkBox_en.setSelected(true);
			checkBox.setSelected(false);
			checkBox_no.setSelected(false);
		}else{
			checkBox_no.setSelected(true);
			checkBox_en.setSelected(false);
			checkBox.setSelected(false);
		}
		bean = (BillInvoice) getIntent().getSerializableExtra("data");
		personalInfoEntity = bean;
		enterriseInfoEntity = bean;
		if(bean != null){
			enprisename.setText(bean.getCompany_name());
			personName.setText(bean.getPerson_name());
		}
	}

	@Override
	protected void initEvent() {
		personal.setOnClickListener(this);
		enterprise.setOnClickListener(this);
		ok.setOnClickListener(this);
		checkBox.setOnClickListener(this);
		checkBox_en.setOnClickListener(this);
		personName.setOnClickListener(this);
		enprisename.setOnClickListener(this);
		checkBox_no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personName:
		case R.id.personal:
			Intent personIntent = new Intent(this,PersonInvoiceAct.class);
			personIntent.putExtra("person_data", personalInfoEntity);
			// Both editors share request code 100; onActivityResult tells them apart only by which
			// extra key comes back.
			startActivityForResult(personIntent, 100);
			break;
		case R.id.enprisename:
		case R.id.enterprise :
			Intent intent=new Intent(this,EnterpriseInfoAct.class);
			intent.putExtra("en_data", enterriseInfoEntity);
			startActivityForResult(intent, 100);
			break;
		case R.id.ok:
			// The selected box decides: the personal bean under "person_data", the enterprise bean
			// under "en_data"; with neither selected no invoice is returned, as with checkBox_no.
			if(checkBox.isSelected()){
				if(personalInfoEntity != null){
					Intent in = new Intent();
					in.putExtra("person_data", personalInfoEntity);
					setResult(RESULT_OK,in);
					finish();
				}else{
					ToastUtil.show(this, R.string.contarct_agrre);
				}
			}else if(checkBox_en.isSelected()){
				if(enterriseInfoEntity != null){
					Intent in = new Intent();
					in.putExtra("en_data", enterriseInfoEntity);
					setResult(RESULT_OK,in);
					finish();
				}else{
					ToastUtil.show(this, R.string.invication_info);
				}
			}else{
				setResult(RESULT_OK);
				finish();
			}
			break;
		// Toggling this box can leave none of the three selected, but the personal and enterprise
		// boxes are never selected together.
		case R.id.checkBox:
			checkBox.setSelected(!checkBox.isSelected());
			checkBox_en.setSelected(false);
			checkBox_no.setSelected(false);
			break;
		// Unlike the other boxes, this one does not toggle: a tap ends the screen at once with
		// RESULT_OK and no invoice data.
		case R.id.checkBox_no:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.checkBox_en:
			checkBox_en.setSelected(!checkBox_en.isSelected());
			checkBox.setSelected(false);
			checkBox_no.setSelected(false);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode  == RESULT_OK){
			if(requestCode == 100){
				if(data != null){
					// The editor's intent is passed on unchanged as this screen's own result, so
					// the caller sees the editor's extra key directly.
					BillInvoice enterriseInfoEntity = (BillInvoice) data.getSerializableExtra("en_data");
					if(enterriseInfoEntity != null){
						this.enterriseInfoEntity = enterriseInfoEntity;
						enprisename.setText(enterriseInfoEntity.getCompany_name());
						setResult(RESULT_OK,data);
						finish();
					}
					
					// finish() above does not return, so this check still runs; if one intent held
					// both keys, both beans would be stored and the same result set twice.
					BillInvoice personalInfoEntity = (BillInvoice) data.getSerializableExtra("person_data");
					if(personalInfoEntity != null){
						this.personalInfoEntity = personalInfoEntity;
						personName.setText(personalInfoEntity.getPerson_name());
						setResult(RESULT_OK,data);
						finish();
					}
				}
			}
		}
	}
}
