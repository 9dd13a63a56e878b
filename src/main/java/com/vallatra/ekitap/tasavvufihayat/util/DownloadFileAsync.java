/*
 * Declares a class with no members.
 */
package com.vallatra.ekitap.tasavvufihayat.util;

public class DownloadFileAsync
{
}
