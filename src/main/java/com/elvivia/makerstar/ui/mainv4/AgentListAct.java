/*
 * Agent page showing the shared simple layout with a back button and the agent-list title from
 * resources.
 */
package com.elvivia.makerstar.ui.mainv4;

import com.elvivia.makerstar.R;
import com.elvivia.makerstar.base.BaseAct;

/**
 * 经纪人
 */
public class AgentListAct extends BaseAct {
    @Override
    protected void initView() {
        setContentView(R.layout.activity_simple);
    }

    @Override
    protected void initData() {
        initLeftIv();
        initTextTitle(getString(R.string.screen_agent_list));
    }

    @Override
    protected void initEvent() {
    }
}
