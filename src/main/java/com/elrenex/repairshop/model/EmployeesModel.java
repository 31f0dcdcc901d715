package com.elrenex.repairshop.model;

/**
 * Result of an employee login.
 */
public class EmployeesModel extends Model {

}
