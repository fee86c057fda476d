/*
 * Callback receiving the title of the pin whose balloon was tapped.
 */
package com.evbevik.app.balloon;

public interface IHome {

	void onClick(String title);
}
