/*
 * Holds one set of spending-control values for a card: a control type, an amount and a card
 * status. All three are kept as strings with no parsing or checking here, so callers convert the
 * amount themselves.
 */
package com.prinerio.studystarforteacher.model;

/**
 * 消费控制信息
 **/
public class ConsumeControlModle {

    private String controllerType;
    private String controllerAmount;
    private String cardStuats;

    public String getControllerType() {
        return controllerType;
    }

    public void setControllerType(String controllerType) {
        this.controllerType = controllerType;
    }

    public String getControllerAmount() {
        return controllerAmount;
    }

    public void setControllerAmount(String controllerAmount) {
        this.controllerAmount = controllerAmount;
    }

    public String getCardStuats() {
        return cardStuats;
    }

    public void setCardStuats(String cardStuats) {
        this.cardStuats = cardStuats;
    }
}
