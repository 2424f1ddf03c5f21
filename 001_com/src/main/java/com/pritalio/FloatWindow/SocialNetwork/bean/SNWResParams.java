/*
 * Serializable base for reply objects; its constructor ignores the JSON text it receives.
 */
package com.pritalio.FloatWindow.SocialNetwork.bean;

import java.io.Serializable;

public class SNWResParams implements Serializable{

	private static final long serialVersionUID = 272827995154541444L;

    public SNWResParams(String jsonStr){
        super();
    }

}
