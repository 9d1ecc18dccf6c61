/*
 * Groups one day's sales: an integer day index, a week-day string and a list of SellsDataOneTag
 * records.
 */
package com.elnovio.orderdish_shopkeeper.network;

import java.util.ArrayList;
import java.util.List;

public class SellsDataOneDay
{
    private int dayIndex;
    private String weekDayIndex;
    private List<SellsDataOneTag> sellsData = new ArrayList<SellsDataOneTag>();

    public int getDayIndex()
    {
        return dayIndex;
    }

    public void setDayIndex(int dayIndex)
    {
        this.dayIndex = dayIndex;
    }

    public String getWeekDayIndex()
    {
        return weekDayIndex;
    }

    public void setWeekDayIndex(String weekDayIndex)
    {
        this.weekDayIndex = weekDayIndex;
    }

    public List<SellsDataOneTag> getSellsData()
    {
        return sellsData;
    }

    public void setSellsData(List<SellsDataOneTag> sellsData)
    {
        this.sellsData = sellsData;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Two days count as equal whenever their dayIndex matches, whatever their sales lists
        // hold, so list lookups such as contains or indexOf find an entry by day alone.
        SellsDataOneDay sellOneDay = (SellsDataOneDay) obj;
        return (sellOneDay.getDayIndex() == this.getDayIndex());
    }

}
