/*
 * Builds the icon menus for the home page and the office page as lists of MenuItemInfo, each
 * holding a display name, a drawable and a menuitem number. Both public methods follow the same
 * path. They create every possible item, then fill a default list that depends on the current
 * user's role code in MyApp. Next they read the JSON stored under the shared-preferences key
 * "menu_data_for_all", and if it parses into a menu tree, they replace the defaults with the items
 * that the matching section names. The section is "home" for getMenuItem and "office" for
 * getWorkMenuItem, and each call builds fresh item objects with no state kept between calls.
 */
package com.prinerio.studystarforteacher.method;

import android.text.TextUtils;

import com.prinerio.studystarforteacher.app.MyApp;
import com.prinerio.studystarforteacher.model.MenuItemInfo;
import com.prinerio.studystarforteacher.model.MenuModleFromNet;
import com.prinerio.studystarforteacher.model.MenuModleMain;
import com.prinerio.studystarforteacher.tool.ResolveJsonHelper;
import com.prinerio.studystarforteacher.tool.Tool;
import com.prinerio.studystarforteacher.utils.UnreadMessagesUtil;
import com.ralrafen.yjeduforteacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取首页和办公菜单的集合数据
 */
public class GetMenuData {
    /**
     * Role code compared with MyApp's currentcode; on the home menu only this role gets the
     * statistics item, both in the default list and through the stored config.
     */
    private static final String CLASS_MASTER = "CLASS_MASTER";
    /**
     * Role code that unlocks the statistics item on the office menu, in the default list and
     * through the stored config alike.
     */
    private static final String SCHOOL_MASTER = "SCHOOL_MASTER";

    /**
     *
     * 获取首页item菜单数据
     */
    public static List<MenuItemInfo> getMenuItem(int notReadChatCount){
        // Each item's menuitem number equals the code string that selects it from the stored
        // config, e.g. code "7" adds info9, whose menuitem is 7, and code "8" adds info8, whose
        // menuitem is 8.
        List<MenuItemInfo> li_info = new ArrayList<>();
        MenuItemInfo info = new MenuItemInfo();
        info.setName("通知");
        info.setResourcesId(R.drawable.office_notification);
        info.setMenuitem(0);

        MenuItemInfo info2 = new MenuItemInfo();
        info2.setName("课程表");
        info2.setResourcesId(R.drawable.table_btn);
        info2.setMenuitem(1);

        MenuItemInfo info3 = new MenuItemInfo();
        info3.setName("作业");
        info3.setResourcesId(R.drawable.homework_btn);
        info3.setMenuitem(2);

        MenuItemInfo info4 = new MenuItemInfo();
        info4.setName("试卷");
        info4.setResourcesId(R.drawable.results_btn);
        info4.setMenuitem(3);

        MenuItemInfo info5 = new MenuItemInfo();
        info5.setName("通讯录");
        // The unread chat count rides on the address-book item as its badge, but it is only seen
        // when the stored config lists code "4", since this item is not in the default list.
        info5.setPushCount(notReadChatCount);
        info5.setResourcesId(R.drawable.office_addressbook);
        info5.setMenuitem(4);

        MenuItemInfo info6 = new MenuItemInfo();
        info6.setName("评语");
        info6.setResourcesId(R.drawable.comments_btn);
        info6.setMenuitem(5);

        MenuItemInfo info7 = new MenuItemInfo();
        info7.setName("微课");
        info7.setResourcesId(R.drawable.weike_icon);
        info7.setMenuitem(6);

        MenuItemInfo info9 = new MenuItemInfo();
        info9.setName("统计");
        info9.setResourcesId(R.drawable.office_statistics);
        info9.setMenuitem(7);

        MenuItemInfo info8 = new MenuItemInfo();
        info8.setName("班级圈");
        info8.setResourcesId(R.drawable.banjiquan);
        info8.setMenuitem(8);

        MenuItemInfo info10 = new MenuItemInfo();
        info10.setName("考试");
        info10.setResourcesId(R.drawable.exam_btn);
        info10.setMenuitem(9);

        // The default list is notice, timetable, homework, comments and class circle, in that
        // order; the paper, address-book, micro-lesson and exam items can only appear through the
        // stored config.
        li_info.add(info);
        li_info.add(info2);
        li_info.add(info3);
        li_info.add(info6);
        li_info.add(info8);
        if (MyApp.getInstance().currentcode.equals(CLASS_MASTER)){
            // 表示班主任
            li_info.add(info9);
        }

        // 判断后台需要的显示内容值
        String result = Tool.getStringFromSharedPreferences(MyApp.getContext(), "menu_data_for_all");
        try {
            MenuModleFromNet menuModleFromNet = ResolveJsonHelper.getModel(result, MenuModleFromNet.class);
            // If getModel gives null or a model without menus, the default list built above is
            // returned unchanged.
            if(menuModleFromNet!=null && menuModleFromNet.getMenus()!=null){
                // Once a menu tree is present the defaults are discarded, so a tree that has no
                // usable "home" section yields an empty menu.
                li_info.clear();
                for(MenuModleMain menuModleMain:menuModleFromNet.getMenus()){
                    // Sections that are null, have no sons, or carry another menu code are
                    // skipped; only the first matching section is read because of the break below.
                    if(menuModleMain!=null &&menuModleMain.getSons()!=null&& menuModleMain.getMenuCode().equals("home")){
                        // Items are added in the order the sons appear; a repeated code adds the
                        // same item instance a second time, and empty or unlisted codes add
                        // nothing.
                        for(int i=0;i<menuModleMain.getSons().size();i++){
                            String menuCode = menuModleMain.getSons().get(i).getMenuCode();
                            if(!TextUtils.isEmpty(menuCode)){
                                if(menuCode.equals("0")){
                                    // 表示通知
                                    li_info.add(info);
                                }else if(menuCode.equals("1")){
                                    // 课表
                                    li_info.add(info2);
                                }else if(menuCode.equals("2")){
                                    li_info.add(info3);
                                }else if(menuCode.equals("3")){
                                    // 试卷
                                    li_info.add(info4);
                                }else if(menuCode.equals("4")){
                                    // 通讯录
                                    li_info.add(info5);
                                }else if(menuCode.equals("5")){
                                    li_info.add(info6);
                                }else if(menuCode.equals("6")){
                                    li_info.add(info7);
                                }else if(menuCode.equals("7")){
                                    // Code "7" is still gated by role, so the config cannot show
                                    // statistics to a user whose code is not CLASS_MASTER.
                                    if (MyApp.getInstance().currentcode.equals(CLASS_MASTER)){
                                        // 表示班主任
                                        li_info.add(info9);
                                    }
                                }else if(menuCode.equals("8")){
                                    li_info.add(info8);
                                }else if(menuCode.equals("9")){
                                    // 考试通知
                                    li_info.add(info10);
                                }
                            }

                        }
                        // 只使用第一个匹配的首页菜单
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in parsing or matching is only printed; the list is returned as it
            // stands at that moment, which may already be cleared and partly refilled.
            e.printStackTrace();
        }

        return li_info;
    }

    /**
     * 获取办公item菜单数据
     */
    public static List<MenuItemInfo> getWorkMenuItem(){
        // Default office menu: notices, schedule, smart card, plus statistics for a school master.
        // Meeting, address book and the schedule table only appear through the stored config.
        List<MenuItemInfo> li_info = new ArrayList<>();
        MenuItemInfo info = new MenuItemInfo();
        info.setName("通知");
        info.setResourcesId(R.drawable.office_notification);
        info.setMenuitem(0);

        MenuItemInfo info2 = new MenuItemInfo();
        info2.setName("会议");
        info2.setResourcesId(R.drawable.office_meeting);
        info2.setMenuitem(1);

        MenuItemInfo info3 = new MenuItemInfo();
        info3.setName("日程");
        info3.setResourcesId(R.drawable.office_schedule);
        info3.setMenuitem(2);

        MenuItemInfo info4 = new MenuItemInfo();
        info4.setName("通讯录");
        info4.setResourcesId(R.drawable.office_addressbook);
        info4.setMenuitem(3);

        MenuItemInfo info5 = new MenuItemInfo();
        info5.setName("统计");
        info5.setResourcesId(R.drawable.office_statistics);
        info5.setMenuitem(4);

        MenuItemInfo info10 = new MenuItemInfo();
        info10.setMenuitem(5);
        info10.setName("智能消费卡");
        // The badge is the sum of two unread counts read from UnreadMessagesUtil when the list is
        // built, so it does not update until the menu is built again.
        info10.setPushCount(UnreadMessagesUtil.getNoticationNumber("13")+UnreadMessagesUtil.getNoticationNumber("12"));
        info10.setResourcesId(R.drawable.studentcard_imag);

        MenuItemInfo info6 = new MenuItemInfo();
        info6.setName("日程表");
        info6.setResourcesId(R.drawable.work_schedule);
        info6.setMenuitem(6);
        li_info.add(info);
        li_info.add(info3);
        li_info.add(info10);
        // Statistics join the default office list only for the SCHOOL_MASTER role, after notice,
        // schedule and smart card.
        if (MyApp.getInstance().currentcode.equals(SCHOOL_MASTER)){
            // 表示校长
            li_info.add(info5);
        }


        String result = Tool.getStringFromSharedPreferences(MyApp.getContext(),"menu_data_for_all");
        try {
            MenuModleFromNet menuModleFromNet = ResolveJsonHelper.getModel(result, MenuModleFromNet.class);
            // Same rule as the home menu: a parsed tree with menus replaces the defaults, even
            // when it holds no "office" section.
            if (menuModleFromNet != null && menuModleFromNet.getMenus() != null) {
                li_info.clear();
                for (MenuModleMain menuModleMain : menuModleFromNet.getMenus()) {
                    if (menuModleMain != null && menuModleMain.getSons() != null && menuModleMain.getMenuCode().equals("office")) {
                        // Items follow the order of the sons in the first "office" section;
                        // repeated codes add the same instance again.
                        for (int i = 0; i < menuModleMain.getSons().size(); i++) {
                            String menuCode = menuModleMain.getSons().get(i).getMenuCode();
                            if (!TextUtils.isEmpty(menuCode)) {
                                if (menuCode.equals("0")) {
                                    li_info.add(info);
                                } else if (menuCode.equals("1")) {
                                    li_info.add(info2);
                                } else if (menuCode.equals("2")) {
                                    li_info.add(info3);
                                } else if (menuCode.equals("3")) {
                                    li_info.add(info4);
                                }else if (menuCode.equals("5")){
                                    li_info.add(info10);
                                } else if (menuCode.equals("6")) {
                                    li_info.add(info6);
                                } else if (menuCode.equals("4")&&(MyApp.getInstance().currentcode.equals(SCHOOL_MASTER))) {
                                    // 校长
                                    li_info.add(info5);
                                }
                            }
                        }
                        // 只使用第一个匹配的办公菜单
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only printed and the list is returned as it stands.
            e.printStackTrace();
        }
        return li_info;
    }

}
