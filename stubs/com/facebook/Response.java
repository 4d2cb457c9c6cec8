/* Stand-in for the Facebook Android SDK 3 (com.facebook.Response): what a Request got from the graph. */
package com.facebook;

import com.facebook.model.GraphUser;

import java.util.List;

public class Response {
    public enum PagingDirection { NEXT }

    final Request request;
    FacebookException error;
    GraphUser user;
    List<GraphUser> users;
    Request next;

    Response(Request request) { this.request = request; }

    public Request getRequest() { return request; }

    public FacebookException getError() { return error; }

    /**
     * The direction is ignored; Facebook's Response also supports PREVIOUS.
     */
    public Request getRequestForPagedResults(PagingDirection direction) { return next; }
}
