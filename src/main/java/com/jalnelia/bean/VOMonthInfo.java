/*
 * Response wrapper for a monthly bill: the payload sits under response, whose items list pairs a
 * minute count with display text for each entry.
 */
package com.jalnelia.bean;

import java.util.List;

/**
 * 月度账单（bill/MonthInfo）：当月的分钟明细
 */
public class VOMonthInfo extends VOBase {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            /**
             * Whole minutes as an int, with no unit conversion applied here.
             */
            private int minute;
            private String text;

            public int getMinute() {
                return minute;
            }

            public String getText() {
                return text;
            }
        }
    }
}
