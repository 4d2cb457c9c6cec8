/* Stand-in for the EventSDK's Campaign model: the campaign a reward belongs to. */
package com.medio.client.android.eventsdk.invite.model;

public class Campaign {
}
