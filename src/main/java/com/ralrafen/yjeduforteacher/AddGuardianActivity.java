/*
 * Screen for adding a guardian: onCreate only sets the addguard layout and attaches no listeners
 * or data.
 */
package com.ralrafen.yjeduforteacher;

import android.os.Bundle;

/**
 * 添加家长 UI 暂时没有连接
 */
public class AddGuardianActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.addguard);
    }


}
