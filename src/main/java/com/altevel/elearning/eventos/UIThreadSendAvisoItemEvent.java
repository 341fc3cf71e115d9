/*
 * Event object that wraps one AvisoBDD record so it can be posted on an EventBus and read back
 * with getAvisoBDD.
 */
package com.altevel.elearning.eventos;

import com.altevel.elearning.bddrealm.AvisoBDD;

import de.greenrobot.event.EventBus;

public class UIThreadSendAvisoItemEvent extends EventBus{

    private AvisoBDD avisoBDD;

    public UIThreadSendAvisoItemEvent(AvisoBDD avisoBDD) {
        this.avisoBDD = avisoBDD;
    }

    public AvisoBDD getAvisoBDD() {
        return avisoBDD;
    }

    public void setAvisoBDD(AvisoBDD avisoBDD) {
        this.avisoBDD = avisoBDD;
    }
}
