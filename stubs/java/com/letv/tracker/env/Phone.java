/* Stand-in for the tracker SDK's environment bean: install ids, account user ids and SIM cards. */
package com.letv.tracker.env;

import java.util.ArrayList;
import java.util.List;

public class Phone {

    private final List<SimCard> simCards = new ArrayList<SimCard>();
    private String fuuid;
    private String uuid;
    private String userId;

    public List<SimCard> getSimCards() {
        return simCards;
    }

    public void addSimCard(SimCard card) {
        simCards.add(card);
    }

    public void setSimCard(int index, SimCard card) {
        simCards.set(index, card);
    }

    public String getFuuid() {
        return fuuid;
    }

    public void setFuuid(String fuuid) {
        this.fuuid = fuuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
