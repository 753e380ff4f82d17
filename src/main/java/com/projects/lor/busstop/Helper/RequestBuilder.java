/*
 * Collects query parameters for one command and renders them into the feed request URL. Parameters
 * added with addParam persist across builds until clear is called. A single temp parameter is
 * appended after them on the next build only and is then dropped.
 */
package com.projects.lor.busstop.Helper;

import android.util.Pair;

import com.projects.lor.busstop.Tasks.MakeAPICallTask;

import java.util.LinkedList;

public class RequestBuilder
{
    MakeAPICallTask.Command command;
    LinkedList<Pair<String, String>> params = new LinkedList<>();
    Pair<String, String> temp;

    public RequestBuilder(MakeAPICallTask.Command c)
    {
        this.command = c;
        temp = null;
    }

    public MakeAPICallTask.Command getCommand()
    {
        return command;
    }

    public RequestBuilder addParam(String title, String value)
    {
        // Duplicate titles are kept and emitted in insertion order. Returns this so calls can be
        // chained.
        params.add(new Pair<>(title, value));
        return this;
    }

    public void addTemp(String title, String value)
    {
        // Replaces any earlier temp parameter that build has not yet consumed.
        temp = new Pair<>(title, value);
    }

    public void clear()
    {
        params.clear();
        temp = null;
    }

    public String build()
    {
        StringBuilder urlBuilder =  new StringBuilder();
        urlBuilder.append("http://webservices.nextbus.com/service/publicXMLFeed?command=");
        // The command's toString becomes the command value, followed by one &title=value pair per
        // stored parameter.
        urlBuilder.append(command.toString());
        for (Pair<String, String> curParam: params)
        {
            urlBuilder.append("&");
            urlBuilder.append(curParam.first + "=");
            urlBuilder.append(curParam.second);
        }

        // the temporary parameter is used for a single build only
        if (temp != null)
        {
            urlBuilder.append("&");
            urlBuilder.append(temp.first + "=");
            urlBuilder.append(temp.second);
            temp = null;
        }

        return urlBuilder.toString();
    }
}
