/*
 * Gives Storage the primary key, stored text and type of each row it persists.
 */
package com.galnelix.tracker;

interface IStorable {
    public String getKey();
    public String getData();
    public EventType getType();

}
