/*
 * Holds one favourite in memory: its display name, stream URL and table row id, which MyAdapter
 * passes to DBAdapter.Delete. The constructor takes the id last.
 */
package com.zentavia.iptvwatch.sqlitefavoris;

public class Favoris {
    private String name;
    private String urltv;
    private int id;

    public  Favoris(String name, String uriTV, int id){
        this.name=name;
        this.urltv=uriTV;
        this.id=id;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrltv() {
        return urltv;
    }

    public void setUrltv(String urltv) {
        this.urltv = urltv;
    }
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
