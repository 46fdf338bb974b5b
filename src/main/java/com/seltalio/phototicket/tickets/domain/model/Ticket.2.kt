package com.seltalio.phototicket.tickets.domain.model

fun List<TicketImage>.buildTicketImageUrls(): String {
    val sb = java.lang.StringBuilder()
    sb.append(this.filter { !it.image.isNullOrEmpty() }.map { occurrence ->
        occurrence.image?.substringAfterLast("/")
    }.joinToString(","))
    return sb.toString()
}

fun List<Ticket>.calculateTotalAmount(): Double {
    var sum = 0.0
    for (element in this) sum += element.amountWithModifier ?: continue
    return sum
}
