package com.prinerio.yjoa.ui;

import com.ralrafen.yjeduforteacher.SelectMoreImageActivity;

/**
 * 办公模块的多图选择：与 SelectMoreImageActivity 相同，返回 "fileUrls"
 */
public class OASelectMoreImageActivity extends SelectMoreImageActivity {
}
