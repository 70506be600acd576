/*
 * Class schedule: weekday numbers, daily start and end times, a date range and a list of dates,
 * with Lombok-generated accessors.
 */
package com.obbelor.central.entity;

import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@NoArgsConstructor
@ToString
public class ClassTimeInfo {
    private List<Integer> classes_time_w;
    private String classes_start_time;
    private String classes_end_time;
    /**
     * The range bounds are long values, while the daily times are strings.
     */
    private long begin_date;
    private long end_date;
    private List<String> class_date;
}
