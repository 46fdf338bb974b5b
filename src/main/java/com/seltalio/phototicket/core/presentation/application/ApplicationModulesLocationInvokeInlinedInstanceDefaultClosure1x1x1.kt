package com.seltalio.phototicket.core.presentation.application

import com.seltalio.phototicket.core.data.local.AppDatabase
import org.kodein.type.TypeReference

class ApplicationModulesLocationInvokeInlinedInstanceDefaultClosure1x1x1 : TypeReference<AppDatabase>()
