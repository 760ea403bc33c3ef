/*
 * Exercises the teacher app's DataBaseTool and the office module's singleton DataBaseTool against
 * the Robolectric application's database. Each test writes model objects, then checks row counts
 * and read-back fields through select, update, delete, like, distinct, in and paged queries. The
 * column names used here must therefore match the model fields and table definitions. The office
 * tool reads a row written by the teacher tool, so the two share tables such as xxy_userinfo.
 */
package com.prinerio.studystarforteacher.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prinerio.studystarforteacher.model.MaillistContentInfo;
import com.prinerio.studystarforteacher.model.NotificationTableInfo;
import com.prinerio.studystarforteacher.model.PaperTableInfo;
import com.prinerio.studystarforteacher.model.RoleModel;
import com.prinerio.studystarforteacher.model.UserInfo;
import com.prinerio.yjoa.entity.DepartmentTeacher;
import com.prinerio.yjoa.entity.OANotificationModel;
import com.prinerio.yjoa.entity.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** DataBaseTool's rules over the real DBOpenHelper tables, for both the teacher app and the OA module. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBaseToolTest {
	private DataBaseTool db;
	private com.prinerio.yjoa.db.DataBaseTool oa;

	@Before
	public void open() {
		// A new teacher tool per test, while the office tool comes from getInstance.
		db = new DataBaseTool(RuntimeEnvironment.getApplication());
		oa = com.prinerio.yjoa.db.DataBaseTool.getInstance(RuntimeEnvironment.getApplication());
	}

	private static PaperTableInfo paper(String id, String name) {
		PaperTableInfo p = new PaperTableInfo();
		p.setPaperId(id);
		p.setPaperName(name);
		// The file URL is derived from the id, e.g. "/p/p1.zip".
		p.setFileUrl("/p/" + id + ".zip");
		return p;
	}

	private static MaillistContentInfo contact(String team, String chatName, String type) {
		MaillistContentInfo c = new MaillistContentInfo();
		// Every contact belongs to user "u1", so owner filters match all of them.
		c.setObjectid("u1");
		c.setTeamId(team);
		c.setOpenFireName(chatName);
		c.setName("name " + chatName);
		c.setContactType(type);
		return c;
	}

	@Test
	public void insertOrUpdateWritesOneRowPerKey() {
		String[] key = {"paperId"};
		// insertOrUpdate returns 1 both when it inserts and when it replaces the row with the same
		// key.
		assertEquals(1, db.insertOrUpdate("xxy_exam_info", paper("p1", "old"), key, new String[] {"p1"}));
		assertEquals(1, db.insertOrUpdate("xxy_exam_info", paper("p1", "new"), key, new String[] {"p1"}));
		assertEquals(1, db.insertOrUpdate("xxy_exam_info", paper("p2", "other"), key, new String[] {"p2"}));
		List<PaperTableInfo> p1 = db.selectData("xxy_exam_info", key, new String[] {"p1"}, PaperTableInfo.class);
		assertEquals(1, p1.size());
		assertEquals("new", p1.get(0).getPaperName());
		// Three writes over keys p1, p1, p2 leave two rows, and the second p1 write has replaced
		// the name.
		assertEquals(2, db.selectTableAllData("xxy_exam_info", PaperTableInfo.class).size());

		// A null key value matches a NULL column: the all-teacher contacts have no teamId.
		String[] contactKey = {"teamId", "openFireName"};
		db.insertOrUpdate("xxy_contacts", contact(null, "t1", "allteacher"), contactKey, new String[] {null, "t1"});
		db.insertOrUpdate("xxy_contacts", contact(null, "t1", "allteacher"), contactKey, new String[] {null, "t1"});
		// Two writes with the same null team and chat name leave one row.
		assertEquals(1, db.selectDataCount("xxy_contacts", new String[] {"openFireName"}, new String[] {"t1"}));

		// Empty keys keep xxy_userinfo at one row, the last login; lists go through as JSON and
		// the OA module reads the same row as its own UserInfo.
		UserInfo first = new UserInfo();
		first.setWebUserId("w1");
		db.insertOrUpdate("xxy_userinfo", first, new String[] {}, new String[] {});
		UserInfo login = new UserInfo();
		login.setWebUserId("w2");
		login.setTokenId("tok");
		RoleModel role = new RoleModel();
		role.setCode("CLASS_MASTER");
		login.setRoleList(Arrays.asList(role));
		DepartmentTeacher dep = new DepartmentTeacher();
		dep.setDepartmentId("d1");
		login.setDepartmentIds(Arrays.asList(dep));
		db.insertOrUpdate("xxy_userinfo", login, new String[] {}, new String[] {});
		// Two logins with empty keys still leave a single row.
		assertEquals(1, db.selectTableAllData("xxy_userinfo", UserInfo.class).size());
		// Empty column and value arrays select with no condition, giving the one stored row.
		UserInfo mine = db.selectDataReturnObject("xxy_userinfo", new String[] {}, new String[] {}, UserInfo.class);
		assertEquals("CLASS_MASTER", mine.getRoleList().get(0).getCode());
		com.prinerio.yjoa.entity.UserInfo office = oa.selectDataReturnObject("xxy_userinfo", new String[] {}, new String[] {},
				com.prinerio.yjoa.entity.UserInfo.class);
		assertEquals("w2", office.getWebUserId());
		assertEquals("tok", office.getTokenId());
		assertEquals("d1", office.getDepartmentIds().get(0).getDepartmentId());
	}

	@Test
	public void selectUpdateAndDeleteMatchEveryColumn() {
		db.InsertObject("xxy_contacts", contact("c1", "a", "parent"));
		db.InsertObject("xxy_contacts", contact("c1", "b", "student"));
		db.InsertObject("xxy_contacts", contact("c2", "c", "parent"));
		// All three columns must match, so only contact "a" (team c1, parent) qualifies, not b
		// (student) or c (team c2).
		List<MaillistContentInfo> parents = db.selectDataArray("xxy_contacts", new String[] {"objectid", "teamId", "contactType"},
				new String[] {"u1", "c1", "parent"}, MaillistContentInfo.class);
		assertEquals(1, parents.size());
		assertEquals("a", parents.get(0).getOpenFireName());

		NotificationTableInfo n = new NotificationTableInfo();
		n.setObjectid("u1");
		n.setPostTime("2016-03-01 10:00:00");
		n.setImageList(Arrays.asList("http://h/a.png"));
		assertEquals(1, db.InsertObject("xxy_messages", n));
		String[] unread = {"objectid", "readStatus"};
		// The new message counts as unread: a readStatus it never set is matched by "0".
		assertEquals(1, db.selectDataCount("xxy_messages", unread, new String[] {"u1", "0"}));
		// The values array holds the set values first and then the condition values: "1" for
		// readStatus, then "u1" and the post time.
		db.updateData("xxy_messages", new String[] {"readStatus"}, new String[] {"objectid", "postTime"},
				new String[] {"1", "u1", "2016-03-01 10:00:00"});
		assertEquals(0, db.selectDataCount("xxy_messages", unread, new String[] {"u1", "0"}));
		NotificationTableInfo read = db.selectDataReturnObject("xxy_messages", new String[] {"objectid"}, new String[] {"u1"},
				NotificationTableInfo.class);
		// The image list is stored and read back as the same list.
		assertEquals(Arrays.asList("http://h/a.png"), read.getImageList());

		// Like-selection: the schedules of one day among the user's.
		com.prinerio.yjoa.entity.ScheduleTableInfo s = new com.prinerio.yjoa.entity.ScheduleTableInfo();
		s.setObjectId("u1");
		s.setId("s1");
		s.setPlanStartTime("2016-03-01 09:00");
		oa.insertOrUpdate("xxy_schedules", s, new String[] {"objectId", "id"}, new String[] {"u1", "s1"});
		String[] owner = {"objectId"};
		String[] start = {"planStartTime"};
		// "2016-03" matches a start time of "2016-03-01 09:00", while "2016-04" matches nothing.
		assertEquals(1, oa.selectLikeDataArray("xxy_schedules", owner, new String[] {"u1"}, start, new String[] {"2016-03"},
				com.prinerio.yjoa.entity.ScheduleTableInfo.class).size());
		assertTrue(oa.selectLikeDataArray("xxy_schedules", owner, new String[] {"u1"}, start, new String[] {"2016-04"},
				com.prinerio.yjoa.entity.ScheduleTableInfo.class).isEmpty());

		// deleteData returns the number of rows removed: both c1 contacts first, then none.
		assertEquals(2, db.deleteData("xxy_contacts", new String[] {"teamId"}, new String[] {"c1"}));
		assertEquals(0, db.deleteData("xxy_contacts", new String[] {"teamId"}, new String[] {"c1"}));
		db.deleteAll("xxy_contacts");
		// Empty condition arrays count the whole table, which deleteAll has emptied.
		assertEquals(0, db.selectDataCount("xxy_contacts", new String[] {}, new String[] {}));

		// A missing row gives null, a missing table an empty list, an unknown column nothing stored.
		assertNull(db.selectDataReturnObject("xxy_exam_info", new String[] {"paperId"}, new String[] {"none"}, PaperTableInfo.class));
		assertTrue(db.selectTableAllData("no_such_table", PaperTableInfo.class).isEmpty());
		assertEquals(0, db.InsertObject("no_such_table", n));
		// "teacher" is not a column of xxy_contacts, so nothing is written and 0 comes back.
		assertEquals(0, db.insertOrUpdate("xxy_contacts", contact(null, "t", "allteacher"), new String[] {"teacher"}, new String[] {"x"}));
	}

	@Test
	public void officeQueriesPageDistinctAndIn() {
		// Twelve notifications n0..n11 dated 2016-03-01 to 2016-03-12.
		for (int i = 0; i < 12; i++) {
			OANotificationModel m = new OANotificationModel();
			m.setObjectId("u1");
			m.setId("n" + i);
			m.setNotifyType("notification_all_type");
			m.setModifyDate(String.format("2016-03-%02d 10:00", i + 1));
			oa.insertOrUpdate("xxy_oa_notifications", m, new String[] {"objectId", "id"}, new String[] {"u1", m.getId()});
		}
		String[] cols = {"objectId", "notifyType"};
		String[] vals = {"u1", "notification_all_type"};
		// Page 1 holds ten rows, newest modifyDate first, so n11 (the 12th) leads.
		List<OANotificationModel> page1 = oa.selectDataArrayOrderBy("xxy_oa_notifications", cols, vals, new String[] {"modifyDate"}, 1,
				OANotificationModel.class);
		assertEquals(10, page1.size());
		assertEquals("n11", page1.get(0).getId());
		List<OANotificationModel> page2 = oa.selectDataArrayOrderBy("xxy_oa_notifications", cols, vals, new String[] {"modifyDate"}, 2,
				OANotificationModel.class);
		// Page 2 holds the remaining two, n1 then n0.
		assertEquals(Arrays.asList("n1", "n0"), Arrays.asList(page2.get(0).getId(), page2.get(1).getId()));

		// One person in two departments: distinct user ids, and the members of chosen departments.
		List<User> users = new ArrayList<User>();
		// Person p1 sits in departments d1 and d2, so four rows hold three people.
		for (String[] row : new String[][] {{"d1", "p1"}, {"d2", "p1"}, {"d2", "p2"}, {"d3", "p3"}}) {
			User u = new User();
			u.setObjectid("u1");
			u.setType("people_type");
			u.setDep_id(row[0]);
			u.setUser_id(row[1]);
			users.add(u);
		}
		oa.insertArrayWithStatement("xxy_oa_contacts", users);
		String[] who = {"objectid", "type"};
		String[] mine = {"u1", "people_type"};
		// Distinct on user_id collapses p1's two rows: p1, p2, p3.
		assertEquals(3, oa.selectDataWithDistinct("xxy_oa_contacts", new String[] {"user_id"}, who, mine, User.class).size());
		// The in-value is one comma-joined string; d1 and d2 together hold p1 and p2, giving 2.
		List<User> inDeps = oa.selectDataWithDistinctAndIn("xxy_oa_contacts", new String[] {"user_id"}, who, mine,
				new String[] {"dep_id"}, new String[] {"d1,d2"}, User.class);
		assertEquals(2, inDeps.size());
		// Only the distinct columns are filled in, so dep_id comes back null.
		assertNull(inDeps.get(0).getDep_id());
	}
}
