/*
 * Empty singleton with no migrations; schema changes rely on destructive fallback.
 */
package com.seltalio.phototicket.core.data.local

object RoomMigrations
