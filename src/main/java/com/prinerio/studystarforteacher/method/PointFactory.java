/*
 * Builds PointBean records for the stages of a drawn stroke, tagged with the event constants
 * below. A down point comes from the three-argument overload and carries only time and current
 * coordinates. Moving and up points come from the full overload, which also carries previous
 * coordinates and pen colour.
 */
package com.prinerio.studystarforteacher.method;

import com.prinerio.studystarforteacher.model.PointBean;

public class PointFactory {

    public static final int EVENT_DOWN=0x1;
    public static final int EVENT_MOVING=0x2;
    public static final int EVENT_UP=0x3;


    /**
     * Returns null when eventType is EVENT_DOWN, so the first point of a stroke has to come from
     * the short overload.
     */
    public static PointBean createPointBean(Long cTime, float cX, float cY, int eventType, float pX, float pY, int penColor)
    {
        PointBean pointBean=null;
        if (eventType==EVENT_DOWN) {
        }
        else{
            pointBean=new PointBean();
            pointBean.setcTime(cTime);
            pointBean.setcX(cX);
            pointBean.setcY(cY);
            pointBean.setEventType(eventType);
            pointBean.setpX(pX);
            pointBean.setpY(pY);
            pointBean.setPenColor(penColor);
        }

        return pointBean;
    }

    public static PointBean createPointBean(Long cTime, float cX, float cY)
    {
        PointBean pointBean=new PointBean();
        pointBean.setcTime(cTime);
        pointBean.setcX(cX);
        pointBean.setcY(cY);
        pointBean.setEventType(EVENT_DOWN);

        return pointBean;
    }

}
