package schoolserver;

import java.util.Map;

/**
 * Homework, exam notice and remark paths of the replacement school server: each is stored, with its
 * uploads, as a message of its kind (table messages) through NoticeRoutes' send, which the teacher's
 * sent-message sync returns and its delete removes.
 */
class HomeworkRoutes {

	private final NoticeRoutes notices;

	HomeworkRoutes(Store store) {
		this.notices = new NoticeRoutes(store);
	}

	/** Registered after CircleRoutes: postCircleMessage keeps the class ring's route for posts without homework. */
	void register(Map<String, Route> routes) {
		routes.put(SchoolServer.API + "sendHomework", this::sendHomework);
		routes.put(SchoolServer.API + "sendExamination", req -> notices.send(req, "exam", req.get("examination")));
		routes.put(SchoolServer.API + "sendRemark", req -> notices.send(req, "remark", req.get("remark")));
		final Route circle = routes.get(SchoolServer.API + "postCircleMessage");
		routes.put(SchoolServer.API + "postCircleMessage", req -> req.has("homework") || circle == null
				? sendHomework(req) : circle.handle(req));
	}

	/** Stores the homework (JSON field homework) with its pictures and recordings file0, file1, ... */
	private Object sendHomework(Request req) {
		return notices.send(req, "homework", req.get("homework"));
	}
}
